package com.welravel.data;

/**
 * One entry of help.properties: the key, the help text as the topic, and the key with dots
 * turned into spaces as the description.
 */
public class HelpTopic
{
	private String key = "";
	private String topic = "";
	private String desc = "";

	public void setKey(String key)
	{
		this.key = key;
	}
	public String getTopic()
	{
		return topic;
	}
	public void setTopic(String topic)
	{
		this.topic = topic;
	}
	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	/**
	 * The description, as the help topic list shows it.
	 */
	public String toString()
	{
		return desc;
	}
}
