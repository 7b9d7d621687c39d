package com.obmelio.jp.newremote.mcacc;

/**
 * Accepts any payload whose size is at least 2 and fills no data.
 */
class EiHandler extends McaccParser.CommandHandler {
	
	EiHandler( CalibrationData data ) {
		super( data );
	}
	
	/**
	 * The length received here is the payload size already checked by readLength, since this
	 * handler keeps the default process.
	 */
	@Override
	boolean handle( String command, ByteReader payload, int length ) {
		// the payload is only checked for its minimum length, its content is not used
		if ( length < 2 )
			return false;
		
		ByteReader block = new ByteReader( payload, 3 );

		return true;
	}
}
