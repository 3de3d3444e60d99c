/*
 * Plain holder for one country entry, with three strings country, countrys and countryzh plus an
 * int countryImage, each set and read back unchanged.
 */
package com.bribevel.goalkeepervvpn.bean;

public class CountryBean {
    private String country;
    private String countrys;
    private String countryzh;
    /**
     * Primitive int, so an unset image reads as 0 rather than null.
     */
    private int countryImage;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountrys(String countrys) {
        this.countrys = countrys;
    }

    public void setCountryImage(int countryImage) {
        this.countryImage = countryImage;
    }

    public void setCountryzh(String countryzh) {
        this.countryzh = countryzh;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrys() {
        return countrys;
    }

    public int getCountryImage() {
        return countryImage;
    }

    public String getCountryzh() {
        return countryzh;
    }

    @Override
    public String toString() {
        // countryImage is an int yet is printed inside quotes like the strings; for example 5
        // prints countryImage='5'.
        return "CountryBean{" +
                "country='" + country + '\'' +
                ", countrys='" + countrys + '\'' +
                ", countryzh='" + countryzh + '\'' +
                ", countryImage='" + countryImage + '\'' +
                '}';
    }
}
