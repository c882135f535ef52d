/*
 * Holds strings for one of two record shapes. The four-argument constructor sets invno, exp, fianl
 * and bal. The nine-argument one sets the name, account, contact, payment, request, address and
 * date fields. Fields that the chosen constructor does not set stay null.
 */
package com.zalbedex.navgations;

public class not
{
    public String invno,exp,fianl,bal;
    public String name;
    public String accno;
    public String mbl;
    public String usrname;
    public String paymenttype;
    public String pickup_request_id;
    public String date;
    public String addr;
    public String mobile;

    public not(String invno, String exp, String fianl, String bal)
    {
        this.invno = invno;
        this.exp = exp;
        this.fianl = fianl;
        this.bal = bal;

    }

    /**
     * Argument order differs from field order: addr comes before date, so callers must pass them
     * in that order.
     */
    public not(String name, String accno, String mbl, String usrname, String paymenttype, String pickup_request_id, String addr, String date, String mobile)
    {
        this.name = name;
        this.paymenttype = paymenttype;
        this.pickup_request_id = pickup_request_id;
        this.accno = accno;
        this.mbl = mbl;
        this.usrname = usrname;
        this.date = date;
        this.addr = addr;
        this.mobile = mobile;
    }

    /**
     * Includes six of the nine-argument fields; for an object built with the four-argument
     * constructor, each value prints as null.
     */
    @Override
    public String toString() {
        return "not{" +
                "name='" + name + '\'' +
                ", accno='" + accno + '\'' +
                ", mbl='" + mbl + '\'' +
                ", usrname='" + usrname + '\'' +
                ", paymenttype='" + paymenttype + '\'' +
                ", pickup_request_id='" + pickup_request_id + '\'' +
                '}';
    }
}
