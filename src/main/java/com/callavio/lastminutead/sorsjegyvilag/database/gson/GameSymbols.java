/*
 * Plain Gson model: the public fields are filled by name, and any the JSON lacks stay 0.
 */
package com.callavio.lastminutead.sorsjegyvilag.database.gson;

/**
 * Gson model of one symbol place of a page: its position and size in pixels.
 */
public class GameSymbols
{
    public int x;
    public int y;
    public int width;
    public int height;
}
