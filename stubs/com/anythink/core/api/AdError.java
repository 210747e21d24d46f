// Stand-in for AnyThink/TopOn's AdError: a code and a description, given back as text.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String printStackTrace() {
        return "code[" + code + "],desc[" + desc + "]";
    }

    public String getFullErrorInfo() {
        return printStackTrace();
    }
}
