package com.brisaro.common.platform;

/**
 * The platform servers. Every one of them is reached at the address of the Java system property
 * brisaro.platform.url when it is set; otherwise at its own address.
 */
public enum RestServer {
	DEVELOPMENT_PLATFORM_SERVER ("Development", "http://127.0.0.1:8080/platform"),
	RELEASE_PLATFORM_LOAD_BALANCER_SERVER ("Release", "http://127.0.0.1:8080/platform"),
	DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER ("Local", "http://127.0.0.1:8080/platform"),
	DISASTER_RECOVERY_SERVER ("Disaster recovery", "http://127.0.0.1:8080/platform");

	private final String	name;
	private final String	url;

	RestServer (String name, String url) {
		this.name = name;
		this.url = url;
	}

	/**
	 * The base address without a trailing slash; requests add "/" and their resource.
	 */
	public String	getUrl () {
						String	setting	= System.getProperty ("brisaro.platform.url");
						String	base	= setting != null && !setting.isEmpty () ? setting : url;
						return base.endsWith ("/") ? base.substring (0, base.length () - 1) : base;
					}

	public String	toMyString () {
						return name + ": " + getUrl ();
					}
}
