package com.ellelor.csms.model.entity;

/**
 * One operation privilege of the signed-in user (client/userAuth/getUserOperatPrivileges). The app
 * only caches the list's toString() and never reads a member, so none is declared.
 */
public class OperatePrivilegesInfo {
}
