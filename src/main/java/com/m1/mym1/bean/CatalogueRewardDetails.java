/*
 * Holds a catalogue reward's details: its text fields, a status with code and description, and a
 * merchant with its outlets. It has no behaviour; Merchant, Outlet and Status are inner
 * (non-static) classes, so each of their instances holds a reference to an enclosing
 * CatalogueRewardDetails.
 */
package com.m1.mym1.bean;

import java.io.Serializable;
import java.util.List;

public class CatalogueRewardDetails extends AbstractBean implements Serializable {

    public String description;

    public Status status;

    public String subcategoryId;

    public String imageLocation;

    public String title;

    public String displayEndText;

    public String catalogueRewardId;

    public Merchant merchant;

    public String termsConditions;

    public class Merchant implements Serializable {

        public String merchantId;

        public String companyName;

        public String website;

        public String companyLogoLocation;

        public String displayInfo;

        public List<Outlet> outlets;
    }

    public class Outlet implements Serializable {

        public Double longitude;
        public String merchantId;

        public String address;

        public String contactNo;

        public String outletId;

        public String name;

        public Double latitute;
    }

    public class Status implements Serializable {
        public String description;

        public String code;
    }

}
