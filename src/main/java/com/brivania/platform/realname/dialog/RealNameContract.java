/*
 * submitRealName takes no arguments, so the name and ID are read through the view's inputs. The
 * presenter answers with onVerifySuccess or onVerifyLogout, and enableSubmit makes the form usable
 * again.
 */
package com.brivania.platform.realname.dialog;

import android.widget.EditText;

public interface RealNameContract {
    interface RealNameView {
        EditText getNameInput();

        EditText getIdInput();

        void enableSubmit();

        /**
         * The argument is the server's birthday_encrypted.
         */
        void onVerifySuccess(String birthdayEncrypted);

        void onVerifyLogout();
    }

    interface RealNamePresenterContract {
        void submitRealName();
    }
}
