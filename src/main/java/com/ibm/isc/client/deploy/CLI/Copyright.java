package com.ibm.isc.client.deploy.CLI;

///////////////////////////////////////////////////////////////////////////////
public final class Copyright {

  	public static final String ISC_v500 =  "Licensed Materials - Property of Example Corp, " +
        "(C) Copyright Example Corp. " +
        "2003 - All Rights reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by GSA " +
        "ADP Schedule Contract with Example Corp.";

  	public static final String ISC_v502 =  "Licensed Materials - Property of Example Corp, " +
        "(C) Copyright Example Corp. " +
        "2003 - All Rights reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by GSA " +
        "ADP Schedule Contract with Example Corp.";
	
	public static final String ISC_v600 =  "Licensed Materials - Property of Example Corp, " +
    "(C) Copyright Example Corp. " +
    "2005 - All Rights reserved. US Government Users Restricted Rights " +
    "- Use, duplication or disclosure restricted by GSA " +
    "ADP Schedule Contract with Example Corp.";
	} // END class Copyright
