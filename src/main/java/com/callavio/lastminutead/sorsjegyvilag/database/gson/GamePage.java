/*
 * Carries one page of a game package as public fields: its index, foreground and background image
 * file names, two text file names and a list of symbols.
 */
package com.callavio.lastminutead.sorsjegyvilag.database.gson;

import java.util.List;

public class GamePage
{
    public int                index;
    public String             fg_file;
    public String             bg_file;
    public String             bg_text_file;
    public String             fg_text_file;
    public List<GameSymbols> symbols;
}
