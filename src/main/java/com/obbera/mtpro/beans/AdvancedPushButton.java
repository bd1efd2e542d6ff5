package com.obbera.mtpro.beans;

/**
 * A button of a rich push message.
 */
public class AdvancedPushButton {
}
