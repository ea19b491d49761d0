package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** A language of the texts, read from i18n/lang_CODE.properties. */
public class LangDto {
    static final IntMap<LangDto> langs = new IntMap<>();

    static {
        langs.put(1, new LangDto(1, "en"));
    }

    public final int id;
    public final String code;

    LangDto(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public static IntMap<LangDto> getLangs() {
        return langs;
    }

    /** The id of the language with the code, or of the first language when none has it. */
    public static int getLocaleByCode(String code) {
        for (LangDto lang : langs.values()) {
            if (lang.code.equals(code)) return lang.id;
        }
        return 1;
    }
}
