// Stands in for the xtom.frame library (XtomConfig): global switches, set by the Application.
package xtom.frame;

public class XtomConfig {
	/** Master switch for log_* , println and XtomLogger. */
	public static boolean LOG = false;
	/** When true, images are downloaded only on Wi-Fi (cached files are still used). */
	public static boolean IMAGELOAD_ONLYWIFI = false;
	/** HTTP connect (and read) timeout in ms. */
	public static int TIMEOUT_CONNECT_HTTP = 10000;
	/** Total attempts per HTTP request. */
	public static int TRYTIMES_HTTP = 1;
}
