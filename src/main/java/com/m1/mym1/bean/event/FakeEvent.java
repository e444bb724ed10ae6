/*
 * Event type that adds no fields and relies only on the inherited defaults.
 */
package com.m1.mym1.bean.event;

public class FakeEvent extends AbstractBeanEvent
{
}
