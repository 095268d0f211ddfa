/*
 * Realm-persisted record of one purchasable game ticket, keyed by its English name, with a
 * Hungarian name, price, package address, update stamp and selector image. isGameAvailable asks
 * the GamePackageManager singleton whether this ticket's package is already on the device, so
 * availability is worked out on each call rather than stored with the record.
 */
package com.callavio.lastminutead.sorsjegyvilag.database.realm;

import android.content.Context;

import com.callavio.lastminutead.sorsjegyvilag.manager.GamePackageManager;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GameTicket extends RealmObject
{
    /**
     * As the primary key, name_en allows Realm to hold at most one stored ticket per English name.
     */
    @PrimaryKey
    public String name_en;

    public String  name_hu;
    /**
     * FragmentGameTicketList compares this value with the user's current coins, and a ticket can
     * be entered only when the price is not above that balance.
     */
    public int     price;
    public String  package_url;
    public int     updated_at;
    public String  game_selector_image;

    public boolean isGameAvailable(Context pContext)
    {
        return GamePackageManager.getInstance().isGamePackageAlreadyDownloaded(pContext, this);
    }

    public String getName_en()
    {
        return name_en;
    }

    public void setName_en(String name_en)
    {
        this.name_en = name_en;
    }

    public String getName_hu()
    {
        return name_hu;
    }

    public void setName_hu(String name_hu)
    {
        this.name_hu = name_hu;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getPackage_url()
    {
        return package_url;
    }

    public void setPackage_url(String package_url)
    {
        this.package_url = package_url;
    }

    public int getUpdated_at()
    {
        return updated_at;
    }

    public void setUpdated_at(int updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getGame_selector_image()
    {
        return game_selector_image;
    }

    public void setGame_selector_image(String game_selector_image)
    {
        this.game_selector_image = game_selector_image;
    }
}
