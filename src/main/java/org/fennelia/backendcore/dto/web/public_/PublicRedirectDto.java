/*
 * Redirect rule pairing a source path with a target path and a status code.
 */
package org.fennelia.backendcore.dto.web.public_;

public class PublicRedirectDto {
    private String fromPath;
    private String toPath;
    /**
     * The status code is stored as given; this class checks neither its range nor the paths.
     */
    private Integer statusCode;

    public PublicRedirectDto(String fromPath, String toPath, Integer statusCode) {
        this.fromPath = fromPath; this.toPath = toPath; this.statusCode = statusCode;
    }
    public String getFromPath() { return fromPath; }
    public String getToPath() { return toPath; }
    public Integer getStatusCode() { return statusCode; }
}
