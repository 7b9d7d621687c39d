/*
 * Base for handlers whose payload lists several memories. handle reads a memory count and then
 * walks sub-records, each made of a memory number byte, a 16-bit length and a body. It passes each
 * body to the subclass's parseSpeaker with a zero-based memory index. process is overridden so
 * that the whole payload reaches handle without the base class's single-header check. The channel
 * tables give subclasses the order in which per-channel values appear.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.util.LogUtil;

abstract class MemoryHandler extends McaccParser.CommandHandler {

	static SpeakerChannel[] standardChannels = {
		SpeakerChannel.FRONT_LEFT,
		SpeakerChannel.FRONT_RIGHT,
		SpeakerChannel.SURR_LEFT,
		SpeakerChannel.SURR_RIGHT,
		SpeakerChannel.CENTER,
		SpeakerChannel.SURR_BACK_LEFT,
		SpeakerChannel.SURR_BACK_RIGHT,
		SpeakerChannel.SUBWOOFER1
	};
	static SpeakerChannel[] extendedChannels = {
		SpeakerChannel.FRONT_HEIGHT_LEFT,
		SpeakerChannel.FRONT_HEIGHT_RIGHT,
		SpeakerChannel.FRONT_WIDE_LEFT,
		SpeakerChannel.FRONT_WIDE_RIGHT,
		SpeakerChannel.TOP_FRONT_LEFT,
		SpeakerChannel.TOP_FRONT_RIGHT,
		SpeakerChannel.TOP_MIDDLE_LEFT,
		SpeakerChannel.TOP_MIDDLE_RIGHT,
		SpeakerChannel.TOP_REAR_LEFT,
		SpeakerChannel.TOP_REAR_RIGHT
	};
	static SpeakerChannel[] rearHeightChannels = {
		SpeakerChannel.REAR_HEIGHT_LEFT,
		SpeakerChannel.REAR_HEIGHT_RIGHT
	};
	
	MemoryHandler( CalibrationData data ) {
		super( data );
	}
	
	// subclasses implement the parser for the data of one memory
	abstract boolean parseSpeaker(int memoryIndex, ByteReader packet, int length);
	
	@Override
	boolean handle( String command, ByteReader payload, int length ) {
		boolean result = true;
		
		int mem_count = payload.readSignedByte( 0 );
		// Allows at most 6 memories and needs 13 bytes per memory after the count byte. For
		// example, a count of 2 needs a length of at least 27.
		if ( mem_count > 6 || length < ( 1 + mem_count * 13 ) ) {
			LogUtil.LogTags.dbgLogger.error( "parseAllMem invalid data size" );
			result = false;
		}
		else {
			if ( data.count < mem_count )
				data.count = mem_count;

			// remains only marks the end of the padded payload, for example 48 bytes in when
			// length is 37. Each sub-record's size is checked against the distance from packet to
			// that mark.
			ByteReader remains = new ByteReader( payload, length );
			if ( ( length & 0xF ) != 0 ) {
				remains = new ByteReader( payload, ( length + 0x10 ) & 0x7FFFFFF0 );
			}
			ByteReader packet = new ByteReader( payload, 1 );

			do {
				// A memory number byte of 0 ends the list with success.
				int mem_num = packet.readSignedByte( 0 ) - 1;
				if ( mem_num == -1 )
					break; // End of parse
				else if ( mem_num < 0 || mem_num >= mem_count ) {
					LogUtil.LogTags.dbgLogger.error( "parseAllMem invalid memory number" );
					result = false;
					break;
				}
				
				int mem_len = readLength( packet, remains.position() - packet.position() );
				if ( mem_len < 0 ) {
					result = false;
					break;
				}

				if ( ! parseSpeaker( mem_num, packet, mem_len ) ) {
					LogUtil.LogTags.dbgLogger.error( "parseAllMem memory parse failed" );
					result = false;
					break;
				}
				packet.skip( 3 + mem_len );
			} while ( packet.remaining() > 0 );
		}
		
		return result;
	}
	
	@Override
	boolean process( String command, ByteReader payload, int length ) {
		return handle( command, payload, length );
	}
}
