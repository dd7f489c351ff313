package com.zenletor.xraydroid.commons.activity.helper;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a raw properties resource once; a resource that can't be read leaves every key at its
 * default.
 */
public class PropertiesHelper {

	/*
	 * Variables
	 */
	private Properties properties = new Properties();

	/*
	 * Constructeur
	 */
	public PropertiesHelper(Context context, int propertiesFile) {
		try (InputStream input = context.getResources().openRawResource(propertiesFile)) {
			properties.load(input);
		} catch (IOException e) {
			// defaults only
		}
	}

	/*
	 * Getter sur une propriete
	 */
	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/***************************************************************************************/

	public interface PropertiesListener {

		public int getDefaultPropertiesFile();
	}
}
