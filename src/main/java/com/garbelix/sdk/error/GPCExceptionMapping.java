/*
 * Translates a low-level numeric error code into one of five SDK-level codes given at
 * construction, chains the low-level exception under the result and logs the chain. Subclasses can
 * override otherExceptionProcess to map codes the switch does not list.
 */
package com.garbelix.sdk.error;

public class GPCExceptionMapping {

    private String unknowCode;

    private String systemNetworkCode;
    private String remoteServiceCode;
    private String businessCode;
    private String remoteDataCode;

    public GPCExceptionMapping (
            String unknowCode,
            String systemNetworkCode,
            String remoteServiceCode,
            String businessCode,
            String remoteDataCode
    ) {
        this.unknowCode = unknowCode;
        this.systemNetworkCode = systemNetworkCode;
        this.remoteServiceCode = remoteServiceCode;
        this.businessCode = businessCode;
        this.remoteDataCode = remoteDataCode;
    }

    public GPCException generate(GPCException underlyingException) {
        // A non-numeric code reads as 0 here and so reaches the default branch.
        int codeInteger = underlyingException.getCodeInteger();
        GPCException exceptionBody;
        switch (codeInteger) {
            case 3000:
            case 4000:
            case 5002:
                exceptionBody = GPCException.exception(systemNetworkCode);
                break;
            case 5001:
                exceptionBody = GPCException.exception(remoteDataCode);
                break;
            case 5000:
            case 6000:
                exceptionBody = GPCException.exception(remoteServiceCode);
                break;
            case 7000:
                exceptionBody = GPCException.exception(systemNetworkCode);
                break;
            case 8000:
                exceptionBody = GPCException.exception(businessCode);
                break;
            case -1:
                GPCException.exception(unknowCode);
            default:
                // E.g. code 9000 with the base hook returning null ends up carrying unknowCode.
                exceptionBody = otherExceptionProcess(codeInteger);
                if (exceptionBody == null) {
                    exceptionBody = GPCException.exception(unknowCode);
                }
                break;
        }
        exceptionBody.underlyingException(underlyingException);
        // Logs the mapped code over the incoming one, then each deeper level of the incoming
        // chain.
        exceptionBody.printReadableUniqueCode();
        return exceptionBody;
    }

    /**
     * Returning null tells generate to fall back to unknowCode.
     */
    public GPCException otherExceptionProcess(int code) {
        return null;
    }

}
