/*
 * Mutable trace event whose toString writes its fields as JSON with snake_case keys.
 */
package com.brivania.core.trace;

import org.json.JSONObject;

/** One trace event: id, project, version, description, level ("1" normal, "2" error), extra. */
public class FYLogTraceInfo {
    private String id;
    private String project;
    private String projectVersion;
    private String desc;
    private String level;
    private String extra;
    private String openId;

    public void setId(String id) {
        this.id = id;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so fields left unset are left out, e.g.
            // only id set gives {"id":"x"}.
            json.put("id", id).put("project", project).put("project_version", projectVersion)
                    .put("desc", desc).put("level", level).put("extra", extra).put("open_id", openId);
        } catch (Exception e) {
            // On any failure, falls back to plain text that carries only the id.
            return "trace " + id;
        }
        return json.toString();
    }
}
