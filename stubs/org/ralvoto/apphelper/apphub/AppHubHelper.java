/*
 * Stand-in for the app-store download service's helper, which cannot be had. MoreTab only holds a
 * field of this type, always null.
 */
package org.ralvoto.apphelper.apphub;

public class AppHubHelper {
}
