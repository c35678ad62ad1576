/*
 * Plain holder for one keyword, read and written only through its getter and setter.
 */
package com.fenrarex.diabetes.act.search;

/**
 * One row of the search list: a keyword from the history, or the one being typed.
 */
public class SearchData {

    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
