/*
 * Contract for looking up, creating and removing cryptographic keys by name; lookup and creation
 * report failure through checked exceptions.
 */
package app.keys;

import com.garbelix.aws.internal.keyvaluestore.KeyNotFoundException;
import com.garbelix.aws.internal.keyvaluestore.KeyNotGeneratedException;

import java.security.Key;

public interface KeyStore {

	public Key retrieveKey(String keyName) throws KeyNotFoundException; 
	
	public Key generateKey(String keyName) throws KeyNotGeneratedException;
	
	public void deleteKey(String keyName);
	
}
