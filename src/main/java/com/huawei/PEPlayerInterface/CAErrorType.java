package com.huawei.PEPlayerInterface;

/**
 * Plain int codes, not an enum: valid values run 0 to 20 without gaps, so a check is 0 <= code <
 * CA_ERR_LAST.
 */
public class CAErrorType {
    /*
     * The PlayEngine ca err type
     */
    public final static int CA_ERR_OK = 0;//!< A valid playready license exist. CA_ERR_OK = 0
    /**
     * This is a pending state rather than a failure; the result arrives after the server replies.
     */
    public final static int CA_ERR_WAITING = 1;//!< Msg has been sent to server. CA_ERR_WAITING = 1
    public final static int CA_ERR_NOMAL_FAIL = 2;//!< General failure. E.g. generating a nonce for the next message to the server has failed.  CA_ERR_NOMAL_FAIL = 2
    public final static int CA_ERR_SECURITY_EXCEPTION = 3;//!< Security exception. E.g. the license restrict the video play in trusted environment, but current video rendering is untrusted. CA_ERR_SECURITY_EXCEPTION = 3
    public final static int CA_ERR_SYS_TIME_EXCEPTION = 4;//!< System time is tampered or incorrect, the appliction should request the user to fix the system time.  CA_ERR_SYS_TIME_EXCEPTION = 4
    public final static int CA_ERR_NO_CONNECT = 5;//!< Incorrect network connection, the appliction should try it later. CA_ERR_NO_CONNECT = 5
    public final static int CA_ERR_EXPIRED = 6;//!< The Playready certificate has expired. The application should remove the existing certificate and initiate new personalization operations to the server. CA_ERR_EXPIRED = 6
    public final static int CA_ERR_GET_CERT_FAIL = 7;//!< Request for certification failed, parameters were either not received from the server or are not sufficient for creating a valid personalization request. E.g. the max_id hasn't been assigned by the server. CA_ERR_GET_CERT_FAIL = 7
    public final static int CA_ERR_CERT_INVALID = 8;//!< Invalid certificates, invalid cert data received from the server. E.g. the digital signature can't be verified. CA_ERR_CERT_INVALID = 8
    public final static int CA_ERR_DECRYPT_FAIL = 9;//!< The playready content can not be decrypted. E.g. The mac signature check is wrong; the key for decrypting the cek is wrong. CA_ERR_DECRYPT_FAIL = 9
    public final static int CA_ERR_NO_ENTITLED = 10;//!< Current user is not entitled to play this content, some actions like obtain a valid license, or upgrade to a higher grade Playready certification should be performed. CA_ERR_NO_ENTITLED = 10
    public final static int CA_ERR_OFFLINE_FAIL = 11;//!< Generate the offline license fail, no related license was generated.  CA_ERR_OFFLINE_FAIL = 11
    public final static int CA_ERR_ILLEGAL_PLAYREADY_URL = 12;//!< Invalid PlayReady URL.  CA_ERR_ILLEGAL_PLAYREADY_URL = 12
    public final static int CA_ERR_NOT_SUPPORTED = 13;//!< An unspecified error occurred during creation of the License Acquisition Challenge, most probably due to a failure to retrieve all neccessary data for creating the License Acquisition Challenge (most probably caused by a malformed PlayReady Header object).  CA_ERR_NOT_SUPPORTED = 13
    public final static int CA_ERR_POSITION_LIMMITED = 14;//!< The service cannot be provided because the user's geographical location could not be confirmed or is not consistent with the DRM policy for that content.  CA_ERR_POSITION_LIMMITED = 14
    public final static int CA_ERR_NUM_DEVICES_EXCEEDED = 15;//!< The maximum number of devices which have been registered to this account has been exceeded.  CA_ERR_NUM_DEVICES_EXCEEDED = 15
    public final static int CA_ERR_DEVICE_ROOTED = 16;//!< The device has been Rooted (SuperUser hacked) and is no longer eligible to receive services.  CA_ERR_DEVICE_ROOTED = 16
    public final static int CA_ERR_WRONG_URL = 17;//!< The URL is not correct, some parameters is invalid, missed, or the sytem time not match the server time. CA_ERR_WRONG_URL = 17
    public final static int CA_ERR_WRONG_REPLY = 18;//!< The reply message received from the license server is invalid, some fields are not in the expected format of the playready protocol. CA_ERR_WRONG_REPLY = 18
    public final static int CA_ERR_STORE_FILE = 19;//!< CA DRM error encountered during the storing of data file.  CA_ERR_STORE_FILE = 19
    public final static int CA_ERR_INVALID_COMPANY_NAME = 20;//!< create store an invalid company name.  CA_ERR_INVALID_COMPANY_NAME = 20
    /**
     * Sentinel only, never a real result; keep it one past the highest code when adding entries.
     * Its value 21 equals PEErrorSpec.CA_NO_HTTPS_CERTIFICATE, so codes from the two classes can't
     * be told apart by value alone.
     */
    public final static int CA_ERR_LAST = 21;//!< Invalid CA error type, marks the end of the list. CA_ERR_LAST = 21
}
