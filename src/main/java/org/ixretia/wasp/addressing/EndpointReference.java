package org.ixretia.wasp.addressing;

/**
 * WS-Addressing endpoint reference: the address that messages, such as acknowledgements, go to.
 */
public class EndpointReference {

    private final String address;

    public EndpointReference(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
