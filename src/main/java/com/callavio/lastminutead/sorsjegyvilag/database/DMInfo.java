/*
 * Gson-mapped holder for the registration text, profile text and money amount read from the dm_*
 * JSON keys, exposed through read-only getters.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

public class DMInfo {
    @SerializedName("dm_reg_text")
    String dmRegText;
    @SerializedName("dm_profile_text")
    String dmProfileText;
    @SerializedName("dm_money")
    int dmMoney;

    public String getDmRegText() {
        return dmRegText;
    }

    public String getDmProfileText() {
        return dmProfileText;
    }

    public int getDmMoney() {
        return dmMoney;
    }
}
