/*
 * Builds and parses the framed byte messages of a push connection. Every frame is a start byte, a
 * four-digit ASCII decimal giving the whole frame's byte length, a four-digit ASCII type code, an
 * optional body and an end byte; register frames split their body fields with the separator byte.
 * The spell methods compute the total length first, allocate exactly that many bytes and copy the
 * parts in order. The read and check methods accept a buffer only when it starts with the start
 * byte and its length field equals the buffer's length, then branch on the type code.
 */
package com.belvatro.android.gt.sdk.push.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;

public class MessageUtil {

	/**
	 * Single-byte frame markers; the parsers compare only index 0 of each.
	 */
	public static final byte[] MessageStart = new byte[] { 0x02 , };
	public static final byte[] MessageSeparator = new byte[] { 0x03 , };
	public static final byte[] MessageEnd = new byte[] { 0x04 , };
	
	public static final int MESSAGE_TYPE_ERROR = -1;
	public static final int MESSAGE_TYPE_REGISTER = 1;
	public static final int MESSAGE_TYPE_PUSH = 2;
	public static final int MESSAGE_TYPE_3 = 3;
	public static final int MESSAGE_TYPE_4 = 4;
	public static final int MESSAGE_TYPE_REPORT = 5;
	public static final int MESSAGE_TYPE_REGISTER_RESULT = 6;
	public static final int MESSAGE_TYPE_BEAT = 7;
	
	/**
	 * Type codes as they appear on the wire, four ASCII digits each, encoded with the platform
	 * default charset like every other string in this class.
	 */
	public static final byte[] MESSAGE_TYPE_REGISTER_BYTES =  "0001".getBytes();
	public static final byte[] MESSAGE_TYPE_PUSH_BYTES =  "0002".getBytes();
	public static final byte[] MESSAGE_TYPE_3_BYTES =  "0003".getBytes();
	public static final byte[] MESSAGE_TYPE_4_BYTES =  "0004".getBytes();
	public static final byte[] MESSAGE_TYPE_REPORT_BYTES =  "0005".getBytes();
	public static final byte[] MESSAGE_TYPE_REGISTER_RESULT_BYTES =  "0006".getBytes();
	public static final byte[] MESSAGE_TYPE_BEAT_BYTES =  "0007".getBytes();
	
	// 固定报文头字节数
	public static final int MessageHeadLength = 1 + 4 + 4 ;
	
	/**
	 * Returns null unless all three strings are non-empty. Lengths come from the encoded byte
	 * arrays, so multi-byte characters are counted correctly. Example: clientid "abc", token "xy"
	 * and timepos "12" give 9 + 3 + 1 + 2 + 1 + 2 + 1 = 19 bytes, so the length field is "0019".
	 */
	public static byte[] spellRegisterMsg (String clientid, String token , String timepos ){
		byte[] send = null;
		if (clientid.length() >= 1 && token.length() >= 1 && timepos.length() >= 1) {
			byte[] cid = clientid.getBytes(); 
			byte[] t = token.getBytes();
			byte[] tp = timepos.getBytes();
			int totalLength = MessageHeadLength + cid.length + MessageSeparator.length + t.length + MessageSeparator.length + tp.length + MessageEnd.length ;
			byte[] totalLengthB = intToStringToByteArray(totalLength);
			send = new byte[totalLength];
			int templength = 0;
			// templength is the write offset and each copy advances it, so the parts must be
			// copied in this order; their sizes add up to totalLength, so the array is filled
			// exactly.
			System.arraycopy(MessageStart, 0, send, templength, MessageStart.length ); templength += MessageStart.length;
			System.arraycopy(totalLengthB, 0, send, templength , totalLengthB.length ); templength += totalLengthB.length ;
			System.arraycopy(MESSAGE_TYPE_REGISTER_BYTES, 0, send, templength , MESSAGE_TYPE_REGISTER_BYTES.length ); templength += MESSAGE_TYPE_REGISTER_BYTES.length ;
			System.arraycopy(cid, 0, send, templength , cid.length ); templength += cid.length;
			System.arraycopy(MessageSeparator, 0, send, templength , MessageSeparator.length ); templength += MessageSeparator.length;
			System.arraycopy(t, 0, send, templength , t.length ); templength += t.length;
			System.arraycopy(MessageSeparator, 0, send, templength , MessageSeparator.length ); templength += MessageSeparator.length;
			System.arraycopy(tp, 0, send, templength , tp.length ); templength += tp.length;
			System.arraycopy(MessageEnd, 0, send, templength , MessageEnd.length ); templength += MessageEnd.length;
		}
		return send;
	}
	
	/**
	 * Builds a type 0005 frame whose body is only the message id, and returns null for a null
	 * model or null id. Example: id "m42" gives 9 + 3 + 1 = 13 bytes, length field "0013".
	 */
	public static byte[] spellGetMsgReport (MessageModel m ){
		byte[] send = null;
		if (m!=null && m.getMessageid()!=null) {
		 byte[] messageid = m.getMessageid().getBytes(); 
			int totalLength = MessageHeadLength  + messageid.length + MessageEnd.length ;
			byte[] totalLengthB = intToStringToByteArray(totalLength);
			send = new byte[totalLength];
			int templength = 0;
			System.arraycopy(MessageStart, 0, send, templength, MessageStart.length ); templength += MessageStart.length;
			System.arraycopy(totalLengthB, 0, send, templength , totalLengthB.length ); templength += totalLengthB.length ;
			System.arraycopy(MESSAGE_TYPE_REPORT_BYTES, 0, send, templength , MESSAGE_TYPE_REPORT_BYTES.length ); templength += MESSAGE_TYPE_REPORT_BYTES.length ;
			System.arraycopy(messageid, 0, send, templength , messageid.length ); templength += messageid.length;
			System.arraycopy(MessageEnd, 0, send, templength , MessageEnd.length ); templength += MessageEnd.length;
		}
		return send;
	}
	
	
	/**
	 * Fixed frame with no body: 9 + 1 = 10 bytes, so its length field is always "0010".
	 */
	public static byte[] spellBeatMsg (  ){
		int totalLength = MessageHeadLength + MessageEnd.length ;
		byte[] totalLengthB = intToStringToByteArray(totalLength);
		byte[] send = new byte[totalLength];
		int templength = 0;
		System.arraycopy(MessageStart, 0, send, templength , MessageStart.length ); templength += MessageStart.length;
		System.arraycopy(totalLengthB, 0, send, templength , totalLengthB.length );	templength += totalLengthB.length;
		System.arraycopy(MESSAGE_TYPE_BEAT_BYTES, 0, send, templength, MESSAGE_TYPE_BEAT_BYTES.length );	templength += MESSAGE_TYPE_BEAT_BYTES.length;
		System.arraycopy(MessageEnd, 0, send, templength , MessageEnd.length );	templength += MessageEnd.length;
		return send;
	}
	

	/**
	 * Returns PUSH, REGISTER_RESULT or BEAT for a well-formed frame of those types and
	 * MESSAGE_TYPE_ERROR for anything else, including types 1, 3, 4 and 5. The length field must
	 * equal b.length exactly, so a partial read or two frames in one buffer are rejected; a
	 * non-numeric length field parses to -1 and never matches.
	 */
	public static int readMessageType (byte[] b ){
		int messageType = MESSAGE_TYPE_ERROR;
		if (b!=null && b.length >= 1 ) {
			int length = b.length;
			if (length >= MessageHeadLength && isMessageStart(b)) {
				// Header fields sit at fixed offsets, length in bytes 1 to 4 and type in bytes 5
				// to 8; the length check above guarantees both ranges exist.
				String lengthField = new String(b, 1 , 4) ;
				String typeField = new String(b, 5 , 4) ;
				if ( string2int(lengthField) == length ) {
					if ( typeField.equals( new String(MESSAGE_TYPE_PUSH_BYTES, 0, 4) ) ) {
						messageType = MESSAGE_TYPE_PUSH;
					} else if ( typeField.equals( new String(MESSAGE_TYPE_REGISTER_RESULT_BYTES, 0, 4) ) ) {
						messageType = MESSAGE_TYPE_REGISTER_RESULT;
					} else if ( typeField.equals( new String(MESSAGE_TYPE_BEAT_BYTES, 0, 4) ) ) {
						messageType = MESSAGE_TYPE_BEAT;
					}
				}
			}
		}
		return messageType;
	}
	
	/**
	 * Parses a push frame into a MessageModel. Returns null for any other type, for a malformed
	 * header, or when slicing or decoding the body throws.
	 */
	public static MessageModel readMessage (byte[] b ) {
		MessageModel mm = null;
		if (b!=null && b.length >= 1 ) {
			int length = b.length;
			if (length >= MessageHeadLength && isMessageStart(b)) {
				String lengthField = new String(b, 1 , 4) ;
				String typeField = new String(b, 5 , 4) ;
				if ( string2int(lengthField) == length && typeField.equals( new String(MESSAGE_TYPE_PUSH_BYTES, 0, 4) ) ) {
					// 类型	0002
					// ID	messageid + 分隔符
					try {
						int idLength = 0;
						// Scans for the first separator after the header, without reading the
						// final byte. idLength is the messageid length.
						for (int i=MessageHeadLength; i<length-1;i++) {
							if (b[i] == MessageSeparator[0]) {
								break;
							}
							 idLength++;
						}
						int idStart = MessageHeadLength;
						int infoStart = MessageHeadLength + idLength + MessageSeparator.length;
						// The JSON body lies between the separator and the end byte. With no
						// separator, infoLength becomes -1 and new String throws, so the catch returns
						// null.
						int infoLength = length - MessageHeadLength - idLength - MessageEnd.length - MessageSeparator.length;
						// Example: a 15-byte frame with id "m1" and body "{}" gives idLength 2,
						// infoStart 12 and infoLength 15 - 9 - 2 - 1 - 1 = 2.
						String messageid = new String ( b, idStart, idLength);
						String info = new String ( b, infoStart, infoLength );
						mm = new MessageModel();
						mm.setMessageid(messageid);
						String _t = JsonUtils.getValue(info, "_t"); 
						String _c = JsonUtils.getValue(info, "_c"); 
						String _p = JsonUtils.getValue(info, "_p"); 
						String _tp = JsonUtils.getValue(info, "_tp");
						String ext = JsonUtils.getValue(info, "ext");
						String tid = JsonUtils.getValue(info, "_tid");
						// Only keys the body yields as non-null are copied, so absent keys leave
						// the model's own defaults in place.
						if ( _t != null ) {
							mm.set_t(_t); 
						}
						if ( _c != null ) {
							mm.set_c(_c); 
						}
						if ( _p != null ) {
							mm.set_p(_p); 
						}
						if (_tp!=null) {
							mm.set_tp(_tp); 
						}
						if (ext!=null) {
							mm.setExt(ext); 
						}
						if (tid!=null) {
							mm.set_tid(tid); 
						}
						
						LogDebugger.info("readMessage", "messageid " + messageid + " info " + info);
					} catch (Exception e) {
						mm = null;
						LogDebugger.info("readMessage", "Exception " + e.toString());
					}
				} 
			}
		}
		return mm;
	}
	

	/**
	 * Returns true only for a register-result frame whose first body byte is the ASCII digit 1.
	 * For any other result, the four bytes after the result byte and one separator are logged as
	 * the reason, but only when the frame is at least 9 + 1 + 1 + 4 = 15 bytes long. Every
	 * rejected non-empty buffer is logged in full.
	 */
	public static boolean checkRegisterMessage (byte[] b ){
		boolean ret = false;
		if (b!=null && b.length >= 1 ) {
			int length = b.length;
			if (length >= MessageHeadLength && isMessageStart(b)) {
				String lengthField = new String(b, 1 , 4) ;
				String typeField = new String(b, 5 , 4) ;
				// length > MessageHeadLength ensures the result byte at offset 9 exists before it
				// is read.
				if ( string2int(lengthField) == length && length > MessageHeadLength &&	 typeField.equals( new String(MESSAGE_TYPE_REGISTER_RESULT_BYTES, 0, 4) )  ) {
					String result = new String(b, MessageHeadLength, 1);
					if ("1".equals(result) ) {
						ret = true;
					} else if (length >= MessageHeadLength + 1 + MessageSeparator.length + 4) {
						String err_reason = new String(b, MessageHeadLength+1+MessageSeparator.length, 4);
						LogDebugger.info("checkRegisterMessage", "err_reason " + err_reason);
					}
				}
			}
			if (ret == false) {
				LogDebugger.info("checkRegisterMessage errr ", " " + new String(b, 0, length) );
			}
		}
		return ret;
	}
	
	
	/**
	 * Accepts any frame with a matching length field and the beat type; the body is not inspected.
	 */
	public static boolean checkBeatMessage (byte[] b ){
		boolean ret = false;
		if (b!=null && b.length >= 1 ) {
			int length = b.length;
			if (length >= MessageHeadLength && isMessageStart(b)) {
				String lengthField = new String(b, 1 , 4) ;
				String typeField = new String(b, 5 , 4) ;
				if ( string2int(lengthField) == length &&	 typeField.equals( new String(MESSAGE_TYPE_BEAT_BYTES, 0, 4) ) ) {
						ret = true;
				}
			}
			if (ret == false) {
				LogDebugger.info("checkBeatMessage errr ", " " + new String(b, 0, length) );
			}
		}
		return ret;
	}
	

	
	
	
	
	/**
	 * Checks only the first byte, and null or empty input yields false; the two checks below
	 * follow the same rule.
	 */
	public static boolean isMessageStart (byte[] b) {
		boolean ret = false;
		if (b!=null && b.length >= 1 ) {
			if (b[0] == MessageStart[0]) {
				ret = true;
			}
		}
		return ret;
	}
	
	public static boolean isMessageSeparator (byte[] b) {
		boolean ret = false;
		if (b!=null && b.length >= 1 ) {
			if (b[0] == MessageSeparator[0]) {
				ret = true;
			}
		}
		return ret;
	}
	
	public static boolean isMessageEnd (byte[] b) {
		boolean ret = false;
		if (b!=null && b.length >= 1 ) {
			if (b[0] == MessageEnd[0]) {
				ret = true;
			}
		}
		return ret;
	}
	
	
	
	
	
	/**
	 * Returns -1 for any unparsable input instead of throwing; callers rely on -1 never equalling
	 * a buffer length of at least 9.
	 */
	public static int string2int (String s) {
		int ret = -1;
		try {
			ret = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return ret;
	}
	
	
	
	/**
	 * Zero-pads a non-negative value to four ASCII digits, so 19 becomes "0019"; values from 1000
	 * to 9999 are written as they are. A negative value yields an empty array.
	 */
	public static byte[] intToStringToByteArray(int i) {
		String digits = "";
		if (i>=0) {
			if (i<10) {
				digits = "000" + i;
			} else if (i < 100) {
				digits = "00" + i;
			} else if (i < 1000) {
				digits = "0" + i;
			} else {
				digits = "" + i;
			}
		}
		return digits.getBytes();
	}
	
	/**
	 * Big-endian split into four bytes, most significant first: 0x01020304 becomes {1, 2, 3, 4}.
	 */
	public static byte[] intToByteArray(int i) {
		byte[] bytes = new byte[4];
		bytes[3] = (byte) (0xff & i);
		bytes[2] = (byte) ((0xff00 & i) >> 8);
		bytes[1] = (byte) ((0xff0000 & i) >> 16);
		bytes[0] = (byte) ((0xff000000 & i) >> 24);
		return bytes;
	}
	
	
}
