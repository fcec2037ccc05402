/*
 * Base message that can be serialized. It carries a sequence number fixed at construction and a
 * sent time that can be changed and stays 0 until setSentTime is called.
 */
package com.brisaro.roulette.engine.structures;

import java.io.Serializable;

public class GeneralMessage implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public final long sequence;
	public long sentTime;
	
	public GeneralMessage(long sequence)
	{
		this.sequence = sequence;
	}

	public long getSentTime()
	{
		return this.sentTime;
	}
	

	public long getSequence()
	{
		return this.sequence;
	}

	public void setSentTime(long sentTime)
	{
		this.sentTime = sentTime;		
	}
}
