package com.calroro.ubuntu.model;

/**
 * The current weather of a place: temperature in kelvin as text, the place, the condition and the
 * service's icon code ("01d" ... "50n").
 */
public class WeatherInfo {
    private String temprature;
    private String location;
    private String weatherConditiongString;
    private String weatherIcon;

    public WeatherInfo(String temprature, String location, String weatherConditiongString, String weatherIcon) {
        this.temprature = temprature;
        this.location = location;
        this.weatherConditiongString = weatherConditiongString;
        this.weatherIcon = weatherIcon;
    }

    public String getTemprature() {
        return temprature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditiongString() {
        return weatherConditiongString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
