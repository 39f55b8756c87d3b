/*
 * Keeps five name-and-score pairs and an optional profile string in record 1 of a named record
 * store. The constructor reads them once, and save rewrites them whole. Both sides use one layout:
 * five pairs of a UTF string then an int, followed by one UTF string for the profile, so the read
 * and write loops must stay in step.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/*Class to keep the top five scores and the last profile in the phone's record store*/
public class ScoreStore {
  int[] topScores=new int[5];
  String[] topNames={"", "", "", "", ""};
  String savedProfile;  // "name::email::country::"

  private static final String STORE_NAME="BaseJumping";

  ScoreStore() {
    try {
      RecordStore store=RecordStore.openRecordStore(STORE_NAME, true);
      if(store.getNumRecords()>0) {
        DataInputStream in=new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        for(int i=0; i<topScores.length; i++) {
          topNames[i]=in.readUTF();
          topScores[i]=in.readInt();
        }
        String profile=in.readUTF();
        // An empty stored string leaves savedProfile null, and save writes null as an empty
        // string, so the two match up.
        if(profile.length()>0) savedProfile=profile;
      }
      store.closeRecordStore();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void save() {
    try {
      ByteArrayOutputStream bytes=new ByteArrayOutputStream();
      DataOutputStream out=new DataOutputStream(bytes);
      for(int i=0; i<topScores.length; i++) {
        out.writeUTF(topNames[i]);
        out.writeInt(topScores[i]);
      }
      out.writeUTF(savedProfile==null ? "" : savedProfile);
      byte[] data=bytes.toByteArray();
      RecordStore store=RecordStore.openRecordStore(STORE_NAME, true);
      try {
        // The first save adds record 1, the one the constructor reads; later saves overwrite it.
        if(store.getNumRecords()==0) store.addRecord(data, 0, data.length);
        else store.setRecord(1, data, 0, data.length);
      } finally {
        store.closeRecordStore();
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
