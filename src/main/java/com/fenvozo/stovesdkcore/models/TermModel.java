/*
 * One terms entry from the server list plus one local flag: every server field is read-only, while
 * agree is the only field with a setter and starts false.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * One entry of the server's terms_info_list. agree is the user's choice on the terms screen.
 */
public class TermModel {

    private long term_type;
    private long term_seq;
    private String title;
    private String title_sub;
    private String term_url;
    /**
     * These yn fields keep the server's text flags as given; nothing here turns them into
     * booleans.
     */
    private String use_yn;
    private String require_yn;
    private String include_push_term_yn;
    private String include_night_push_term_yn;
    private long sort;
    /**
     * False until setAgree is called, since only the terms screen sets it.
     */
    private boolean agree;

    public long getTerm_type() { return term_type; }

    public long getTerm_seq() { return term_seq; }

    public String getTitle() { return title; }

    public String getTitle_sub() { return title_sub; }

    public String getTerm_url() { return term_url; }

    public String getUse_yn() { return use_yn; }

    public String getRequire_yn() { return require_yn; }

    public String getInclude_push_term_yn() { return include_push_term_yn; }

    public String getInclude_night_push_term_yn() { return include_night_push_term_yn; }

    public long getSort() { return sort; }

    public boolean isAgree() { return agree; }

    public void setAgree(boolean agree) { this.agree = agree; }
}
