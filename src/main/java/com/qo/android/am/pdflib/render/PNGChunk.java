/*
 * Collects the body of one PNG chunk in memory while a CRC32 runs over the four-byte type code and
 * every byte written. writeOut then emits the length, type, body and CRC, so all writes must come
 * before it.
 */
package com.qo.android.am.pdflib.render;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

final class PNGChunk
{

	final PNGWriter writer;
	CRC32 crcEngine;
	ByteArrayOutputStream bos;
	DataOutputStream dos;
	int type;
	int len;

	public PNGChunk(PNGWriter _writer, int _type, int byteArrLen)
	{
		writer = _writer;
		crcEngine = new CRC32();
		crcEngine = new CRC32();

		// byteArrLen only presizes the buffer; zero or less uses the default capacity.
		if (byteArrLen > 0)
		{
			bos = new ByteArrayOutputStream(byteArrLen);
		}
		else
		{
			bos = new ByteArrayOutputStream();
		}
		dos = new DataOutputStream(bos);
		type = _type;
		updateCRC(type);

	}

	/**
	 * Feeds the int high byte first, the order DataOutputStream.writeInt uses, so the CRC matches
	 * the bytes written.
	 */
	private void updateCRC(int value)
	{

		int i = value >> 24 & 0xFF;
		int j = value >> 16 & 0xFF;
		int k = value >> 8 & 0xFF;
		int l = value & 0xFF;
		crcEngine.update(i);
		crcEngine.update(j);
		crcEngine.update(k);
		crcEngine.update(l);
	}

	public final void write(byte[] byteArr, int offset, int byteArrLen) throws IOException
	{
		dos.write(byteArr, offset, byteArrLen);
		crcEngine.update(byteArr, offset, byteArrLen);
	}

	public final void writeByte(int value) throws IOException
	{
		dos.writeByte(value);
		crcEngine.update(value);
	}

	public final void writeInt(int value) throws IOException
	{
		dos.writeInt(value);
		updateCRC(value);
	}

	public final void writeOut(DataOutputStream outStream) throws IOException
	{

		dos.flush();
		// The length counts only the body, not the type or CRC.
		outStream.writeInt(bos.size());
		outStream.writeInt(type);
		bos.writeTo(outStream);
		outStream.writeInt((int)crcEngine.getValue());
	}
}
