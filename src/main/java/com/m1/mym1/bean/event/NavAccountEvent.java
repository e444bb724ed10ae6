/*
 * Event type with no members of its own, using only inherited fields.
 */
package com.m1.mym1.bean.event;

public class NavAccountEvent extends AbstractBeanEvent {

}
