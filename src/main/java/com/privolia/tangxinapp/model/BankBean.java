/*
 * Plain data holder for a bank card, with field-named getters and setters.
 */
package com.privolia.tangxinapp.model;

/**
 * 银行卡。bank_type 为 AppConfig.bank_array 的下标。
 */
public class BankBean {

    private int id;
    private String name;
    /**
     * Used as an array index, so a value outside the array's range throws
     * ArrayIndexOutOfBoundsException.
     */
    private int bank_type;
    /**
     * Stored as text, which keeps leading zeros and digit runs too long for an int.
     */
    private String bank_account;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBank_type() {
        return bank_type;
    }

    public void setBank_type(int bank_type) {
        this.bank_type = bank_type;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }
}
