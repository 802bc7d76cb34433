package jaltalio;

/**
 * Provides a static holder for the shared settings holder instance.
 */
class ServiceHolder {

   /**
    * A single shared instance, created when the class is loaded.
    */
   static SettingsHolder instance = new SettingsHolder();

}
