package norvora.ide.modeling.rsm;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** Every test, run by TestRunner inside the IDE. */
@RunWith(Suite.class)
@SuiteClasses({ norvora.ide.modeling.rsm.popup.actions.StereotypeCreationTest.class,
  norvora.ide.modeling.rsm.popup.actions.wizards.WizardsTest.class,
  norvora.ide.modeling.rsm.popup.actions.wizards.PageRulesTest.class,
  norvora.ide.modeling.rsm.properties.sections.PropertiesTabsTest.class,
  norvora.ide.modeling.rsm.preference.PreferenceAndExportTest.class,
  norvora.ide.modeling.rsm.resource.QualifiedNameRepairTest.class })
public class AllTests {
}
