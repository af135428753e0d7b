/*
 * Orders AccountFavoriateAddress objects by last access time stamp, oldest first, for sorts that
 * take a raw Comparator.
 */
package unnamed;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;

import java.util.Comparator;

public class AddressLastAccessComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast, so anything other than an AccountFavoriateAddress throws
        // ClassCastException.
        return compareLastAccess((AccountFavoriateAddress)lhs, (AccountFavoriateAddress)rhs);
    }

    /**
     * Sorts ascending by last access time stamp. Equal stamps compare as 0.
     */
    public int compareLastAccess(AccountFavoriateAddress addr1, AccountFavoriateAddress addr2){
        // Explicit comparisons mean the result is only ever -1, 0 or 1.
        if(addr1.getLastAccessTimeStamp() > addr2.getLastAccessTimeStamp())
            return 1;
        else if(addr1.getLastAccessTimeStamp() < addr2.getLastAccessTimeStamp())
            return -1;
        else
            return 0;

    }
}
