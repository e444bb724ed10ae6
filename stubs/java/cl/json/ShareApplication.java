// Stand-in for react-native-share's ShareApplication: the application names the FileProvider
// authority that shared files are served through.
package cl.json;

public interface ShareApplication {

    String getFileProviderAuthority();
}
