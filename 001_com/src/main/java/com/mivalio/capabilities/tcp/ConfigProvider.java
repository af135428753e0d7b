package com.mivalio.capabilities.tcp;

/**
 * Config provider that can provide config for connection to create
 */
public interface ConfigProvider{
	/**
	 * Provide config for specific connection
	 * @return config
	 */
	public Config getConfig();
	
	/**
	 * Tag to identify different config provider
	 * @return tag
	 */
	public String getTag();
}
