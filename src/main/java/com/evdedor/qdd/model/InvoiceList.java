/*
 * Response model for an invoice list, filled by Gson through InvoiceListParser from the keys
 * usergroupid and invoicelist. Each list element becomes an Invoice, and fields keep Java defaults
 * when their keys are missing.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 发票列表
 * */
public class InvoiceList extends  Base{

    private static final long serialVersionUID = 1L;
    /**
     * usergroupid is a String here but an int in EnterpriseGroupList, so code that moves this
     * value between the two models must convert it.
     */
    private String usergroupid;
    private List<Invoice> invoicelist;

    public void setUsergroupid(String usergroupid) {
        this.usergroupid = usergroupid;
    }

    public String getUsergroupid() {
        return usergroupid;
    }

    public void setInvoicelist(List<Invoice> invoicelist) {
        this.invoicelist = invoicelist;
    }

    public List<Invoice> getInvoicelist() {
        return invoicelist;
    }

    public static class Invoice {

        private int invoiceid;
        private String invoiceurl;
        /**
         * status holds the raw code and statusname its text as sent. Nothing here keeps the two
         * consistent; both come straight from the JSON.
         */
        private int status;
        private String statusname;
        private String addtime;

        public void setInvoiceid(int invoiceid) {
            this.invoiceid = invoiceid;
        }

        public int getInvoiceid() {
            return invoiceid;
        }

        public void setInvoiceurl(String invoiceurl) {
            this.invoiceurl = invoiceurl;
        }

        public String getInvoiceurl() {
            return invoiceurl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatusname(String statusname) {
            this.statusname = statusname;
        }

        public String getStatusname() {
            return statusname;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
