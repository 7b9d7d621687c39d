/*
 * Parses one memory's record of the DL ALL response into a DistanceMap. It stores the map under
 * that memory's index in data.distanceMaps. The record size decides which channels are present: 40
 * bytes carry the eight standard channels, 52 add the second subwoofer and the extended channels,
 * and 56 add the rear-height pair.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.DistanceMap;
import com.obmelio.jp.newremote.mcacc.CalibrationData.DistanceUnit;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;

public class SpeakerConfigHandler extends MemoryHandler {
	
	SpeakerConfigHandler( CalibrationData data ) {
		super( data );
	}
	
	private boolean putLevel( DistanceMap map, SpeakerChannel channel, int level ) {
		boolean result = true;
		map.put( channel, level );
		return result;
	}
	
	@Override
	boolean parseSpeaker( int measurementIndex, ByteReader packet, int length ) {
		boolean result = true;
		DistanceUnit unit = null;
		
		if ( length != 40 && length != 52 && length != 56 ) {
			return false;
		}

		// Offsets below count from past the memory number byte and the 2-byte length. Byte 0 is
		// the scale, byte 1 the unit code, and each channel takes a signed 16-bit value.
		ByteReader block = new ByteReader( packet, 3 );
		DistanceMap map = new DistanceMap();
		map.scale = block.readUnsignedByte( 0 );
		
		switch ( block.readUnsignedByte( 1 ) ) {
			case 0x0: unit = DistanceUnit.METER;
				break;
				
			case 0x1: unit = DistanceUnit.FEET;				
				break;
				
			case 0x2: unit = DistanceUnit.CM;				
				break;
				
			case 0x3: unit = DistanceUnit.INCH;				
				break;
				
			default:	
				return false;
		}
		map.unit = unit;
		
		// Standard channels take offsets 2 to 17 in table order, extended channels 32 to 51, and
		// rear-height channels 52 to 55.
		for ( int pos = 0; pos < standardChannels.length; ++pos ) {
			result = putLevel( map, standardChannels[ pos ], block.readShort( 2 + pos * 2 ) );
			if ( !result )
				break;
		}
		// second subwoofer
		if ( result && length >= 52 )
			result = putLevel( map, SpeakerChannel.SUBWOOFER2, block.readShort( 30 ) );
		if ( result && length >= 52 ) {
			for ( int i = 0; i < extendedChannels.length; ++i ) {
				result = putLevel( map, extendedChannels[ i ], block.readShort( 32 + i * 2 ) );
				if ( !result )
					break;
			}
		}
		if ( result && length >= 56 ) {
			for ( int i = 0; i < rearHeightChannels.length; ++i ) {
				result = putLevel( map, rearHeightChannels[ i ], block.readShort( 52 + i * 2 ) );
				if ( !result )
					break;
			}
		}
		
		// A rejected record leaves any earlier map for this memory in place.
		if ( result ) {
			data.distanceMaps.put( measurementIndex, map );
		}

		return result;
	}

}
