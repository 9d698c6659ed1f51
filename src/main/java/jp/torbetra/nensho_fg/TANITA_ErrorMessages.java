/*
 * Turns an integer error code into a short English message.
 */
package jp.torbetra.nensho_fg;

class TANITA_ErrorMessages {

    /**
     * The cases are listed out of numeric order, so find a code by its value, not by its position.
     */
    static public String getTNTBLEErrorMessage( int error ){
        // Codes outside -1 to 6 keep this default, which differs from the "unknown error" text for
        // code 0.
        String message = "undefined error";
        switch(error){
            case 0 :
                message = "unknown error";
                break;
            case 4 :
                message = "peripheral not found";
                break;
            case 5:
                message = "BLE connection failure";
                break;
            case 6:
                message = "busy";
                break;
            case 2:
                message = "checksum";
                break;
            case 1:
                message = "packet loss";
                break;
            case 3:
                message = "illegal device type";
                break;
            case -1:
                message = "no error";
                break;
        }
        return message;
    }
}
