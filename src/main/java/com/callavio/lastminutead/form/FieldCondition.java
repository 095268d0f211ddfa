/*
 * Holds the validation limits for one form field, which FormValidator reads. Most limits start
 * loose, such as a minimum of one character, and the constructor always sets required.
 */
package com.callavio.lastminutead.form;

import java.util.Date;

public class FieldCondition {
 // MARK: String Types 
    public int maxNumber; 
    public int maxCharacters; 
    public int minCharacters = 1;
    
    //MARK: Selector Types
    public int minSelection = 1;
    
    //MARK: Integer Types
    public int minNumber = 0;
    
    //MARK: Date Types 
    public Date minDate;
    
    // MARK: General validation
    public boolean required = true; 
    
    public String pattern;
    
    public String regExp;
    
    /**
     * Only required is set here. Every other limit keeps its default until the caller assigns it.
     */
    public FieldCondition(boolean required){
	this.required = required; 
    }
}
