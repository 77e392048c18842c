/*
 * Carries a URL, a title and a flag for opening with an external app under message code 10023,
 * filled from the stream at construction through fromBytes.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocShowView extends IMsgBase
{	 
	 public String strUrl = null;
     public String strTitle = null;
     public boolean bOpenWithExternalApp = false;
     
     public MsgLocShowView( RawDataInputStream stream )
     {
          super( 10023 );
          fromBytes(stream);
     }

	 @Override
	 public boolean unpack( RawDataInputStream stream )
	 {
		 // The two strings come before the boolean, and pack writes the same sequence, so a change
		 // on either side must be mirrored on the other.
		 strUrl = stream.readString();
         strTitle = stream.readString();
         bOpenWithExternalApp = stream.readBoolean();
		 return true;
	 }

	 @Override
	 public boolean pack( RawDataOutputStream stream )
	 {
		 stream.writeString(strUrl);
         stream.writeString(strTitle);
         stream.writeBoolean(bOpenWithExternalApp);
		 return true;
	 }
}
