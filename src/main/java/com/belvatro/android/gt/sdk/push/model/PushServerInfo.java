package com.belvatro.android.gt.sdk.push.model;

import com.belvatro.android.gt.sdk.push.util.StringUtils;

/**
 * 推送服务器信息：TCP地址、端口、token、时间点和离线消息
 */
public class PushServerInfo
{
	private String pushserver;
	private String port;
	private String token;
	private String timepos;
	private String messages;

	/**
	 * True when the address or port is null or blank. Token, timepos and messages may still be
	 * missing.
	 */
	public boolean isNull()
	{
		return StringUtils.isNull(pushserver) || StringUtils.isNull(port);
	}

	public String getPushserver()
	{
		return pushserver;
	}

	public void setPushserver(String pushserver)
	{
		this.pushserver = pushserver;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getTimepos()
	{
		return timepos;
	}

	public void setTimepos(String timepos)
	{
		this.timepos = timepos;
	}

	public String getMessages()
	{
		return messages;
	}

	public void setMessages(String messages)
	{
		this.messages = messages;
	}

	@Override
	public String toString()
	{
		// messages is left out of this text.
		return pushserver + ":" + port + " token=" + token + " timepos=" + timepos;
	}
}
