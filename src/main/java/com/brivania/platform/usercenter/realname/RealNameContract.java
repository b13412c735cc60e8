/*
 * submit takes no arguments, so the name and ID are read through the view's inputs. The presenter
 * answers with onVerifySuccess or exitAndLogout, and enableSureButton makes the form usable again.
 */
package com.brivania.platform.usercenter.realname;

import android.widget.EditText;

public interface RealNameContract {
    interface RealNameView {
        EditText getNameInput();

        EditText getIdInput();

        void enableSureButton();

        /**
         * The argument is the server's birthday_encrypted.
         */
        void onVerifySuccess(String birthdayEncrypted);

        void exitAndLogout();

        void setBackImage();
    }

    interface RealNameActions {
        void submit();
    }
}
