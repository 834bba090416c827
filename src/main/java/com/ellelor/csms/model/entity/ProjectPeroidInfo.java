package com.ellelor.csms.model.entity;

/**
 * A project period. Only declared as the element type of unused lists in the inspection screens, so
 * it carries no members.
 */
public class ProjectPeroidInfo {
}
