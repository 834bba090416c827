package com.ellelor.csms.model.entity;

/**
 * Weather of a project's city as the workbench, inspection and joint-sign headers request it: the
 * fields that the ACCEPT pages' title bar shows.
 */
public class WeatherInfo {
    private String weather;
    private String temperature;
    private String wind;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWind() {
        return wind;
    }
}
