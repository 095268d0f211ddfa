/*
 * Declares a getter and setter pair for each of six fields of a game ticket record: two name
 * strings, price, updated_at, selector image and package URL.
 */
package io.realm;

public interface GameTicketRealmProxyInterface {
    public String realmGet$name_en();
    public String realmGet$name_hu();
    public int realmGet$price();
    public void realmSet$price(int value);
    public int realmGet$updated_at();
    public void realmSet$updated_at(int value);
    public String realmGet$game_selector_image();
    public void realmSet$game_selector_image(String value);
    public String realmGet$package_url();
    public void realmSet$package_url(String value);
    /**
     * Placing these name setters apart from their getters has no effect on implementers.
     */
    public void realmSet$name_en(String value);
    public void realmSet$name_hu(String value);
}
