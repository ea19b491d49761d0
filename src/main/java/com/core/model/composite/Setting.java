/*
 * Sound, music, vibration and language preferences. The language is held as both a LangDto id and
 * its code. reBalance replaces an unknown id with one derived from the platform locale code and
 * always refreshes the code from the id.
 */
package com.core.model.composite;

import com.core.model.dto.LangDto;
import com.core.model.prefs.Model;
import com.Game;

public class Setting implements Model<Setting> {
    public int localeId;
    public String locale;
    public boolean soundOn, musicOn, vibrateOn;

    public static Setting ofDefault() {
        Setting setting = new Setting();
        setting.soundOn = true;
        setting.musicOn = true;
        setting.vibrateOn = false;
        setting.localeId = -1;
        setting.locale = "";
        return setting;
    }

    public String getI18nKey() {
        // Repairing first keeps the key in step with the id: a language code "xx" yields
        // "lang_xx".
        reBalance();
        return "lang_" + this.locale;
    }

    @Override
    public void reBalance() {
        if (!LangDto.getLangs().containsKey(this.localeId)) {
            // The lookup below relies on getLocaleByCode returning an id present in getLangs().
            this.localeId = LangDto.getLocaleByCode(Game.platform().getLocaleCode());
        }
        LangDto dto = LangDto.getLangs().get(this.localeId);
        this.locale = dto.code;
    }

    /**
     * The id must exist in getLangs(); the change is saved at once.
     */
    public void setLocaleId(int localeId) {
        this.localeId = localeId;
        this.locale = LangDto.getLangs().get(this.localeId).code;
        Game.save();
    }
}
