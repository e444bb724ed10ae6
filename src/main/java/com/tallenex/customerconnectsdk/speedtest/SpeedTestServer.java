/*
 * Holds one test server's attributes as plain strings, exactly as read from the server list XML,
 * with no parsing or checks on coordinates or id. ServerListLoader builds instances empty and
 * fills them through setters. Only latitude, longitude, name and url have getters; the other
 * fields show only through toString.
 */
package com.tallenex.customerconnectsdk.speedtest;

class SpeedTestServer {
    private  String url;
    private  String latitude;
    private  String longitude;
    private  String name;
    private  String country;
    private  String cc;
    private  String sponsor;
    private  String id;
    private  String host;


    public SpeedTestServer() {
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field, including those without getters; unset fields print as null.
        return "Server{" +
                "url='" + url + '\'' +
                ", lat='" + latitude + '\'' +
                ", lon='" + longitude + '\'' +
                ", name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", cc='" + cc + '\'' +
                ", sponsor='" + sponsor + '\'' +
                ", id='" + id + '\'' +
                ", host='" + host + '\'' +
                '}';
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }
}
