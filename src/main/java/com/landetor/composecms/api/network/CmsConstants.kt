/*
 * Shared constants for the CMS network layer: an error text prefix, the names of three request and
 * response headers, login subaction codes, access-right flags and title ids.
 */
package com.landetor.composecms.api.network

object CmsConstants {

    const val CMS_ERROR_PREFIX = "ERROR-"
    const val COMPOSE_CMS_HEADER = "composeCMS-Core"
    const val COMPOSE_CMS_HEADER_JWT = "composeCMS-JWT"
    const val COMPOSE_CMS_HEADER_ERROR = "composeCMS-ERROR"

    const val SUBACTION_LOGIN = 0
    const val SUBACTION_REQUESTPW = 1
    const val SUBACTION_RESENDCONFIRM = 2

    /*
            Rights constants for CMS
         */

    const val c_List = 1
    /**
     * Each right is its own power of two, so rights combine with bitwise or and are tested with
     * bitwise and; for example c_List or c_Search gives 5, and 5 and c_Show gives 0.
     */
    const val c_Show = 2
    const val c_Search = 4

    const val c_Edit = 8
    const val c_Store = 16

    const val c_Create = 64
    const val c_Delete = 32
    const val c_Verify = 128
    const val c_Import = 32768
    const val c_DoAll = 512
    const val c_Print = 256

    const val c_Upload = 1024
    const val c_Export = 8192
    const val c_DeleteAll = 4096

    const val c_Sort = 2048
    const val c_Execute = 16384

    const val IDTITLE_MR = 2
    const val IDTITLE_MRS = 3
    const val IDTITLE_MS = 4
    const val IDTITLE_COMPANY = 1




}
