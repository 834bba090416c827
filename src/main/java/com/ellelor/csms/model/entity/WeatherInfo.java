package com.ellelor.csms.model.entity;

/**
 * Weather of a project's city as the workbench, inspection and joint-sign headers request it. No field
 * is read anywhere in the app, so none is declared.
 */
public class WeatherInfo {
}
