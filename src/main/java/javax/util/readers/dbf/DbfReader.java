package javax.util.readers.dbf;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Reads a DBF stream one record at a time; call hasNext before any get, which reads the current
 * record by column name.
 */
public class DbfReader {

    static final Logger log = Logger.getLogger(DbfReader.class.getName());
    InputStream inputStream;
    DBFReader reader;
    List<String> fields = new LinkedList<>();
    Object[] rowObjects;

    public DbfReader(String fileName) throws FileNotFoundException, IOException {
        FileInputStream dbfFile = new FileInputStream(new File(fileName));
        try {
            processDbfFile(dbfFile);
        } catch (IOException | RuntimeException e) {
            // The caller gets no reader to close, so the file is closed here.
            dbfFile.close();
            throw e;
        }
    }

    public DbfReader(InputStream file) throws FileNotFoundException, IOException {
        processDbfFile(file);
    }

    private void processDbfFile(InputStream file) throws FileNotFoundException, IOException {
        inputStream = file;

        //create a DBFReader object
        reader = new DBFReader(file);

        //get the field count if you want for some reasons like the following
        int numberOfFields = reader.getFieldCount();

        //use this count to fetch all field information
        //if required
        for (int i = 0; i < numberOfFields; i++) {
            DBFField field = reader.getField(i);
            // Field order here matches the value order in each record, so get can map a name to an
            // array index.
            fields.add(field.getName());

        }
    }

    /**
     * Avança uma linha do relatorio
     *
     * @return true se uma linha foi lida
     * @throws DBFException
     */
    public boolean hasNext() throws DBFException {
        // Stores the record it reads, so a false result leaves rowObjects null and later get calls
        // fail.
        return (rowObjects = reader.nextRecord()) != null;
    }

    public Object get(String columnName) {
        try {
            // An unknown name gives index -1, which the array rejects and the catch turns into a
            // named error.
            return rowObjects[fields.indexOf(columnName)];
        } catch (ArrayIndexOutOfBoundsException exp) {
            throw new RuntimeException("Campo " + columnName + " Não existe", exp);
        }
    }

    
    
    public Integer getAsInteger(String columnName) {
        return getAsInteger(columnName, null);
    }

    public Integer getAsInteger(String columnName, Integer defaultValue) {
        if (get(columnName) == null || get(columnName).toString().isEmpty()) {
            return defaultValue;
        }

        // discard any decimal part; a large double's text such as "1.0E7" is written out first
        String stringValue = new BigDecimal(get(columnName).toString()).toPlainString().split("\\.")[0];

        // Text that is not a number, or a value out of int range such as "3e9", still throws
        // NumberFormatException.
        return Integer.valueOf(stringValue);

    }

    public String getAsString(String columnName) {
        if (get(columnName) == null) {
            return null;
        }
        return get(columnName).toString();
    }

    public void close() throws IOException {
        inputStream.close();
    }
}
