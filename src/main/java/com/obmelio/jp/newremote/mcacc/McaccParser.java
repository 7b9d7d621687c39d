/*
 * Parses a raw calibration dump into a new CalibrationData by walking records. Each record is a
 * 16-byte header holding a name size, a block with the command name and parameter, a second header
 * holding a payload size, and the payload padded to a multiple of 16 bytes. dispatchCommand maps
 * each name to a CommandHandler that is created on first use with the data object. After the walk,
 * front-wide speakers and channels missing from the speaker settings are purged, and left/right
 * curves are merged per speaker type.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.BandCurve;
import com.obmelio.jp.newremote.mcacc.CalibrationData.ChannelGroup;
import com.obmelio.jp.newremote.mcacc.CalibrationData.FineBandValues;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerPositionCurveMap;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerType;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerTypeCurveMap;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerTypeFineBands;
import com.obmelio.jp.newremote.util.LogUtil;
import java.util.HashMap;
import java.util.Map;

public class McaccParser {
	
	/**
	 * Because toString returns the code, byCode is keyed by strings such as "?EI", and fromCode
	 * returns null for any name not listed.
	 */
	enum CommandType {
		EI( "?EI" ),
		SI( "?SI" ),
		SP( "?SP" ),
		LV( "?LV" ),
		DL( "?DL" ),
		ST( "?ST" ),
		EQ( "?EQ" ),
		RV( "?RV" ),
		RA( "?RA" ),
		FB( "?FB" );
		
		final String code;
		CommandType( String code ) {
			this.code = code;
		}
		
		private static final Map<String, CommandType> byCode = new HashMap<String, CommandType>();
		static {
			for ( CommandType type:values() ) {
				byCode.put( type.toString(), type );
			}
		}
		
		public static CommandType fromCode( String code ) { return byCode.get( code ); }
		@Override public String toString() { return code; }
	}
	
	abstract static class CommandHandler {
		protected final CalibrationData data;
		
		CommandHandler( CalibrationData data ) {
			this.data = data;
		}
		
		/**
		 * Checks a sub-record laid out as one leading byte, an unsigned 16-bit size at offset 1
		 * and the payload from offset 3. It returns -1 and logs unless at least 3 bytes are
		 * available and the payload fits: with length 10, a size of 7 passes and a size of 8 gives
		 * -1.
		 */
		int readLength( ByteReader reader, int length ) {
			int payload_size = -1;
			
			if ( length >= 3 ) {
				payload_size = reader.readUnsignedShort( 1 );
				if ( length < ( payload_size + 3 ) )
					payload_size = -1;
			}
			if ( payload_size < 0 )
				LogUtil.LogTags.dbgLogger.error( "unexpected length" );
			return payload_size;
		}
		
		/**
		 * The reader is passed on still pointing at the 3-byte header, so handlers read their
		 * payload from offset 3.
		 */
		boolean process( String param, ByteReader reader, int length ) {
			int payload_size = readLength( reader, length );
			if ( payload_size < 0 )
				return false;
			
			return handle( param, reader, payload_size );
		}
		
		abstract boolean handle( String param, ByteReader reader, int length );
	};
	
	private CalibrationData data;
	
	// handlers are created on first use and reused afterwards
	private CommandHandler eiHandler;
	private CommandHandler siHandler;
	private CommandHandler spHandler;
	private CommandHandler lvHandler;
	private CommandHandler dlHandler;
	private CommandHandler stHandler;
	private CommandHandler eqHandler;
	private CommandHandler rvHandler;
	private CommandHandler raHandler;
	private CommandHandler fbHandler;
	
	/**
	 * Runs for both measurement indices. CENTER has only one channel, and types not listed are
	 * skipped. It runs after absent channels have lost their position curves, so a type whose
	 * channels are both gone gets no curve.
	 */
	private void mergeSpeakerPairs() {
		for ( int vec = CalibrationData.primaryIndex; vec <= CalibrationData.secondaryIndex; ++vec ) {
			for ( SpeakerType type:SpeakerType.values() ) {
				SpeakerChannel left = null;
				SpeakerChannel right = null;
				
				switch ( type ) {
					case FRONT:
						left = SpeakerChannel.FRONT_LEFT;
						right = SpeakerChannel.FRONT_RIGHT;
						break;
					case SURR:
						left = SpeakerChannel.SURR_LEFT;
						right = SpeakerChannel.SURR_RIGHT;
						break;
					case CENTER:
						left = SpeakerChannel.CENTER;
						right = null;
						break;
					case SURR_BACK:
						left = SpeakerChannel.SURR_BACK_LEFT;
						right = SpeakerChannel.SURR_BACK_RIGHT;
						break;
					case FRONT_HEIGHT:
						left = SpeakerChannel.FRONT_HEIGHT_LEFT;
						right = SpeakerChannel.FRONT_HEIGHT_RIGHT;
						break;
					case FRONT_WIDE:
						left = SpeakerChannel.FRONT_WIDE_LEFT;
						right = SpeakerChannel.FRONT_WIDE_RIGHT;
						break;
					case TOP_FRONT:
						left = SpeakerChannel.TOP_FRONT_LEFT;
						right = SpeakerChannel.TOP_FRONT_RIGHT;
						break;
					case TOP_MIDDLE:
						left = SpeakerChannel.TOP_MIDDLE_LEFT;
						right = SpeakerChannel.TOP_MIDDLE_RIGHT;
						break;
					case TOP_REAR:
						left = SpeakerChannel.TOP_REAR_LEFT;
						right = SpeakerChannel.TOP_REAR_RIGHT;
						break;
					case REAR_HEIGHT:
						left = SpeakerChannel.REAR_HEIGHT_LEFT;
						right = SpeakerChannel.REAR_HEIGHT_RIGHT;
						break;
						default:
							continue;
				}
				mergePairLevels( type, vec, left, right );
			}
		}
	}
	
	/**
	 * Covers the six memory slots allowed by MemoryHandler's count check, plus the position curves
	 * of both measurements.
	 */
	private void removeChannel( SpeakerChannel channel ) {
		for ( int i = 0; i < 6; ++i ) {
			data.levelMaps.removeLevel( i, channel );
			data.distanceMaps.removeDistance( i, channel );
			data.bandMaps.removeBand( i, channel );
		}
		data.positionCurves[ CalibrationData.primaryIndex ].remove( channel );
		data.positionCurves[ CalibrationData.secondaryIndex ].remove( channel );
	}
	
	/**
	 * When neither channel has a curve, nothing is stored for the type.
	 */
	private void mergePairLevels( SpeakerType type, int measurementIndex, SpeakerChannel leftChannel, SpeakerChannel rightChannel ) {
		BandCurve leftCurve = leftChannel != null ? data.getPositionCurves( measurementIndex ).get( leftChannel ) : null;
		BandCurve rightCurve = rightChannel != null ? data.getPositionCurves( measurementIndex ).get( rightChannel ) : null;
		
		if ( leftCurve != null || rightCurve != null ) {
			BandCurve curve = new BandCurve();
			for ( int pos = 0; pos < curve.getCapacity(); ++pos ) {
				FineBandValues bands = new FineBandValues();
				FineBandValues left = leftCurve != null ? leftCurve.get( pos ) : null;
				FineBandValues right = rightCurve != null ? rightCurve.get( pos ) : null;
				
				for ( int band = 0; band < bands.getCapacity(); ++band ) {
					float lBand = left != null ? left.get( band ) : 0.0f;
					float rBand = right != null ? right.get( band ) : 0.0f;
					float value;
					
					// Both present: the bands are power-averaged in decibels. For example, L=6 and
					// R=0 give 10·log10((3.98+1)/2) ≈ 3.96, and equal inputs return the same
					// value.
					if ( left != null && right != null ) {
						double _left = Math.pow( 10.0, ( lBand / 10.0 ) );
						double _right = Math.pow( 10.0, ( rBand / 10.0 ) );
						double val = Math.log10( ( _left + _right ) / 2.0 ) * 10;
						value = (float)val;
					}
					else if ( left != null ) {
						value = lBand;
					}
					else if ( right != null ) {
						value = rBand;
					}
					else {
						value = 0;
					}
					
					bands.set( band, value );
				}
				curve.set( pos, bands );
			}
			data.getTypeCurves( measurementIndex ).put( type, curve );
		}
	}

	/**
	 * Returns true for unknown names and for skipped parameters, so false comes only from a
	 * handler; parse just logs that and moves on.
	 */
	private boolean dispatchCommand( final String command, final String param, final ByteReader packet, final int length ) {
		boolean result = true;
		final CommandType type = CommandType.fromCode( command );
		
		if ( type != null ) {
			CommandHandler handler = null;
			
			switch ( type ) {
				case EI:
					LogUtil.LogTags.dbgLogger.info( "EI--------------" );
					
					if ( eiHandler == null )
						eiHandler = new EiHandler( data );
					handler = eiHandler;
					break;
				case SI:
					LogUtil.LogTags.dbgLogger.info( "SI--------------" );
					
					if ( siHandler == null )
						siHandler = new SubwooferModeParser( data );
					handler = siHandler;
					break;
				case SP:
					LogUtil.LogTags.dbgLogger.info( "SP--------------" );
					
					if ( spHandler == null )
						spHandler = new SpeakerLayoutParser( data );
					handler = spHandler;
					break;
				case LV:
					LogUtil.LogTags.dbgLogger.info( "LV--------------" );
					
					// only the "ALL" variant is parsed, other variants are skipped
					if ( "ALL".compareTo( param ) != 0 ) {
						return true;
					}
					if ( lvHandler == null )
						lvHandler = new ChannelLevelParser( data );
					handler = lvHandler;
					break;
				case DL:
					LogUtil.LogTags.dbgLogger.info( "DL--------------" );
					
					if ( "ALL".compareTo( param ) != 0 ) {
						return true;
					}
					if ( dlHandler == null )
						dlHandler = new SpeakerConfigHandler( data );
					handler = dlHandler;
					break;
				case ST:
					LogUtil.LogTags.dbgLogger.info( "ST--------------" );
					
					if ( "ALL".compareTo( param ) != 0 ) {
						return true;
					}
					if ( stHandler == null )
						stHandler = new SpeakerTrimParser( data );
					handler = stHandler;
					break;
				case EQ:
					LogUtil.LogTags.dbgLogger.info( "EQ--------------" );
					
					if ( "ALL".compareTo( param ) != 0 ) {
						return true;
					}
					if ( eqHandler == null )
						eqHandler = new SpeakerDistanceParser( data );
					handler = eqHandler;
					break;
				case RV:
					LogUtil.LogTags.dbgLogger.info( "RV--------------" );
					
					// RV and RA use the same parser class but write to the primary and secondary
					// measurement slots.
					if ( rvHandler == null )
						rvHandler = new SpeakerDelayParser( data, CalibrationData.primaryIndex );
					handler = rvHandler;
					break;
				case RA:
					LogUtil.LogTags.dbgLogger.info( "RA--------------" );
					
					if ( raHandler == null )
						raHandler = new SpeakerDelayParser( data, CalibrationData.secondaryIndex );
					handler = raHandler;
					break;
				case FB:
					LogUtil.LogTags.dbgLogger.info( "FB--------------" );

					if ( fbHandler == null )
						fbHandler = new SpeakerLevelTableParser( data );
					handler = fbHandler;
					break;
				default:
					return true;
			}
			
			result = handler.process( param, packet, length );
		}
		return result;
	}
	
	/**
	 * Installs empty per-measurement maps at both indices and clears the shared maps before any
	 * handler writes.
	 */
	private void resetData() {
		data.positionCurves[ CalibrationData.primaryIndex ] = new SpeakerPositionCurveMap();
		data.positionCurves[ CalibrationData.secondaryIndex ] = new SpeakerPositionCurveMap();
		data.typeCurves[ CalibrationData.primaryIndex ] = new SpeakerTypeCurveMap();
		data.typeCurves[ CalibrationData.secondaryIndex ] = new SpeakerTypeCurveMap();
		data.typeFineBands[ CalibrationData.primaryIndex ] = new SpeakerTypeFineBands();
		data.typeFineBands[ CalibrationData.secondaryIndex ] = new SpeakerTypeFineBands();
		data.speakerSettings.clear();
		data.levelMaps.clear();
		data.distanceMaps.clear();
		data.bandMaps.clear();
	}
	
	/**
	 * Runs unconditionally and before the absent-channel loop in parse. Front-wide channels are
	 * then missing from the settings, so their level, distance, band and position data are purged
	 * there too.
	 */
	private void removeWideSpeakers() {
		data.speakerSettings.removeChannel( SpeakerChannel.FRONT_WIDE_LEFT );
		data.speakerSettings.removeChannel( SpeakerChannel.FRONT_WIDE_RIGHT );
		data.speakerSettings.remove( SpeakerType.FRONT_WIDE );
		data.typeFineBands[ CalibrationData.primaryIndex ].remove( SpeakerType.FRONT_WIDE );
		data.typeFineBands[ CalibrationData.secondaryIndex ].remove( SpeakerType.FRONT_WIDE );
	}
	
	/**
	 * Removes the CENTER and SW group maps from all six memory slots when the settings lack a
	 * center channel or both subwoofers.
	 */
	private void fillMissingSpeakers() {
		boolean hasCenter = data.speakerSettings.getChannels().contains( SpeakerChannel.CENTER );
		boolean hasSubwoofer = ( data.speakerSettings.getChannels().contains( SpeakerChannel.SUBWOOFER1 ) ||
				data.speakerSettings.getChannels().contains( SpeakerChannel.SUBWOOFER2 ) );
		
		for ( int vec = 0; vec < 6; ++vec ) {
			if ( !hasCenter )
				data.groupMaps.removeGroupMap( vec, ChannelGroup.CENTER );
			if ( !hasSubwoofer )
				data.groupMaps.removeGroupMap( vec, ChannelGroup.SW );
		}
	}
	
	/**
	 * Returns null when the walk stops early with bytes left unread. The cleanup steps run either
	 * way.
	 */
	CalibrationData parse( byte [] rawData ) {
		this.data = new CalibrationData();
		resetData();
		
		ByteReader reader = new ByteReader( rawData );
		
		int data_size;
		boolean parse_ok = false;
		
		// Any header whose first 12 bytes are not zero ends the walk.
		while ( reader.remaining() >= 16 && reader.isZeroFilled( 0, 12 ) ) {
			data_size = reader.readInt( 12 );
			
			// A name size of zero is the end marker.
			if ( data_size == 0 ) {
				parse_ok = true;
				break; // End_Of_Parse
			}
			else if ( data_size > 16 || data_size > reader.remaining() ) 
			{
				// The name must fit in one 16-byte block and in the bytes that remain.
				LogUtil.LogTags.dbgLogger.error( "MCACC invalid command size" );
				break; // Invalid_Command_Size
			}
			
			if ( !reader.nextBlock() ) break;
			// For example, a name block of size 6 reading "?LVALL" gives command "?LV" and param
			// "ALL". Blocks of 3 bytes or fewer give an empty param.
			String command = reader.readString( 0, ( data_size >= 3 ? 3 : data_size ) );
			String param;
			
			if ( data_size > 3 ) {
				data_size -= 3;
				param = reader.readString( 3, data_size );
			}
			else {
				param = "";
			}
			
			if ( !reader.nextBlock() ) break;
			// The payload header must also begin with 12 zero bytes; otherwise the walk ends here.
			if ( ! reader.isZeroFilled( 0, 12 ) ) break;
			data_size = reader.readInt( 12 );
			if ( data_size > reader.remaining() ) {
				LogUtil.LogTags.dbgLogger.error( "MCACC invalid data size" );
				break; // "Invalid_Data_Size";
			}

			if ( ! reader.nextBlock() ) break;
			
			// The payload is skipped even after a failure, so one bad command does not stop later
			// records.
			if ( ! dispatchCommand( command, param, reader, data_size ) ) {
				LogUtil.LogTags.dbgLogger.error( "MCACC command parse failed" );
			}
			
			// Rounds up to 16 bytes. For example, 37 becomes (37+16) & 0x7FFFFFF0 = 48, while an
			// exact multiple such as 32 is skipped unchanged.
			if ( ( data_size & 0xf ) != 0 )
				data_size = ( data_size + 0x10 ) & 0x7FFFFFF0;
			reader.skip( data_size );
		}
		
		// without an end marker the input must have been consumed completely
		if ( !parse_ok ) {
			parse_ok = ( reader.remaining() == 0 );
		}
		
		removeWideSpeakers();
		fillMissingSpeakers();
		
		// removing channels not present in the speaker settings...
		for ( SpeakerChannel channel:SpeakerChannel.values() ) {
			if ( ! data.speakerSettings.getChannels().contains( channel ) )
				removeChannel( channel );
		}
		
		// merge pairs
		mergeSpeakerPairs();
		
		return ( parse_ok ) ? data : null;
	}
}
