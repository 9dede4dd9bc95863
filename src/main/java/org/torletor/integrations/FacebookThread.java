package org.torletor.integrations;

/**
 * The type of FacebookIntegration's fbThread field; the dialogs run on threads of their own, so
 * nothing starts one.
 */
public class FacebookThread extends Thread {
}
